// Stand-in for io.realm.RealmObject: base class of the models stored in the Realm stand-in.
package io.realm;

public abstract class RealmObject {

    // Removes this object from the store and from every RealmList that holds it.
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().delete(this);
    }
}
