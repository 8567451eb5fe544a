/*
 * Callback that receives an EditTextBackEvent and a date string.
 */
package briretro.oaza.interfaces;

import briretro.oaza.util.EditTextBackEvent;

public interface EditTextImeBackListener {

    void onImeBack(EditTextBackEvent editTextBackEvent, String date);
}
