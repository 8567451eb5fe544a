// Stand-in for net.idik.lib.slimadapter.SlimAdapter (the SlimAdapter library, not served here): a
// RecyclerView adapter whose item layouts and binders are registered per data type. Only the
// members this project calls.
package net.idik.lib.slimadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder> {

    private final List<Registration> registrations = new ArrayList<>();
    private List<?> data = new ArrayList<>();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /**
     * Registers a layout and its binder for the data type that the injector is declared with.
     */
    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        registrations.add(new Registration(layoutRes, injector, dataTypeOf(injector)));
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The index of the first registration whose type fits the item; with a single registration
     * that one serves every item.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).type.isInstance(item)) {
                return i;
            }
        }
        // An item of no registered type falls back to the first registration here, whereas
        // SlimAdapter throws for an unregistered type.
        return 0;
    }

    @NonNull
    @Override
    public SlimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(registrations.get(viewType).layoutRes, parent, false);
        return new SlimViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull SlimViewHolder holder, int position) {
        SlimInjector<Object> injector = (SlimInjector<Object>) registrations.get(holder.getItemViewType()).injector;
        injector.onInject(data.get(position), holder.injector);
    }

    private static Class<?> dataTypeOf(SlimInjector<?> injector) {
        for (Type type : injector.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
                if (argument instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) argument).getRawType();
                }
            }
        }
        return Object.class;
    }

    private static class Registration {
        final int layoutRes;
        final SlimInjector<?> injector;
        final Class<?> type;

        Registration(int layoutRes, SlimInjector<?> injector, Class<?> type) {
            this.layoutRes = layoutRes;
            this.injector = injector;
            this.type = type;
        }
    }

    public static class SlimViewHolder extends RecyclerView.ViewHolder {
        final IViewInjector injector;

        SlimViewHolder(View itemView) {
            super(itemView);
            injector = new DefaultViewInjector(itemView);
        }
    }
}
