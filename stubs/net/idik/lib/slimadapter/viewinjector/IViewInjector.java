// Stand-in for net.idik.lib.slimadapter.viewinjector.IViewInjector (the SlimAdapter library, not
// served here): chainable setters on the views of one RecyclerView item. Only the members this
// project calls.
package net.idik.lib.slimadapter.viewinjector;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IViewInjector {

    <T extends View> T findViewById(int id);

    IViewInjector text(int id, CharSequence text);

    IViewInjector image(int id, Drawable drawable);

    IViewInjector background(int id, Drawable drawable);

    IViewInjector clicked(int id, View.OnClickListener listener);
}
