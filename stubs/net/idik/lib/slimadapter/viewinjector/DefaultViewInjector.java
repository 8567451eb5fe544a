// Stand-in for net.idik.lib.slimadapter.viewinjector.DefaultViewInjector (the SlimAdapter
// library, not served here): the IViewInjector over one item's root view.
package net.idik.lib.slimadapter.viewinjector;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DefaultViewInjector implements IViewInjector {

    private final View root;

    public DefaultViewInjector(View root) {
        this.root = root;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches the root on every call, uncached, unlike the library, whose view holder caches
        // views by id.
        return root.findViewById(id);
    }

    @Override
    public IViewInjector text(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        return this;
    }

    @Override
    public IViewInjector image(int id, Drawable drawable) {
        ImageView view = findViewById(id);
        view.setImageDrawable(drawable);
        return this;
    }

    @Override
    public IViewInjector background(int id, Drawable drawable) {
        findViewById(id).setBackground(drawable);
        return this;
    }

    @Override
    public IViewInjector clicked(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
        return this;
    }
}
