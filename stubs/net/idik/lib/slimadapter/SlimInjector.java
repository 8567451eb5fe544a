// Stand-in for net.idik.lib.slimadapter.SlimInjector (the SlimAdapter library, not served here):
// binds one item's data to its views. Only the members this project calls.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
