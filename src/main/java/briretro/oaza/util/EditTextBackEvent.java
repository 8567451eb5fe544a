/*
 * Text field that tells a listener when Back is pressed while the soft keyboard is up. onKeyPreIme
 * sees the key before the input method consumes it. When Back is released, it passes the current
 * text to the registered listener and then sends the event to normal key dispatch.
 */
package briretro.oaza.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import briretro.oaza.interfaces.EditTextImeBackListener;

public class EditTextBackEvent extends AppCompatEditText {

    /**
     * When this is null, Back is handled without any callback.
     */
    private EditTextImeBackListener mOnImeBack;

    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the release is reported, so each press triggers the listener once rather than
            // on both down and up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mOnImeBack != null) mOnImeBack.onImeBack(this, this.getText().toString());
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }
}
