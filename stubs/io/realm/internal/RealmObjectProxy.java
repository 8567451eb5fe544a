// Stand-in for io.realm.internal.RealmObjectProxy (implemented by Realm's generated proxies; none exist here).
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
