// Stand-in for io.realm.RealmList: a plain list; once its owner is in the Realm stand-in's store, objects
// added or set into it are stored too. Removing an element does not delete it, as in Realm.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    boolean managed;

    public RealmList() {
    }

    @Override
    public boolean add(E element) {
        storeIfManaged(element);
        return super.add(element);
    }

    @Override
    public void add(int index, E element) {
        storeIfManaged(element);
        super.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        storeIfManaged(element);
        return super.set(index, element);
    }

    // Deletes every object of this list from the store, as Realm does.
    public void deleteAllFromRealm() {
        for (Object element : new ArrayList<>(this)) {
            ((RealmObject) element).deleteFromRealm();
        }
    }

    private void storeIfManaged(E element) {
        if (managed) {
            Realm.getDefaultInstance().store(element);
        }
    }
}
