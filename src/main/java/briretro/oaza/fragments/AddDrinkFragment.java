/*
 * Screen to add or edit one drink entry. The user picks a drink type from a three-column grid,
 * builds a volume with step and quick-add buttons, and saves through DatabaseManager. The
 * constructor used sets the mode. (String, int) edits the stored entry at that day and position,
 * pre-loading its type and volume, and allows delete. Day adds to that day and shows the date in
 * the title unless it is today. The no-argument constructor adds without a day. selectedValue and
 * lastItemClicked are shared by the click handler, the grid binder and the save. Every click
 * refreshes the shown volume.
 */
package briretro.oaza.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.activity.DetailsActivity;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.model.drinks.Hydration;
import briretro.oaza.util.Consts;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import com.shrikanthravi.collapsiblecalendarview.data.Day;

import java.util.Date;
import java.util.Locale;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class AddDrinkFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView selectedValueTV;
    Button addButton, clear;
    ImageView close, delete, plus, minus;
    /**
     * Volume in stored units before Formatter conversion for display. Minus and clear keep it at 0
     * or above; the other buttons only add to it.
     */
    int selectedValue = 0;
    /**
     * Grid position of the chosen type, used as an index into Consts.DRINK_LIST when saving. It
     * defaults to 0, the first type.
     */
    int lastItemClicked = 0;
    TextView add50, add150, add250, add350;
    TextView title;
    Day editedDay;
    String dayString;
    int selectedLocation;
    /**
     * Loaded only in edit mode; when it is non-null, the saved entry keeps its original hour.
     */
    Hydration selectedHydration;

    /**
     * The values passed to the other constructors live only in fields, so an instance made with
     * this constructor has none of them and runs in plain add mode.
     */
    public AddDrinkFragment() {

    }

    @SuppressLint("ValidFragment")
    public AddDrinkFragment(Day day) {
        editedDay = day;
    }

    @SuppressLint("ValidFragment")
    public AddDrinkFragment(String day, int selectedLocation) {
        dayString = day;
        this.selectedLocation = selectedLocation;
    }


    public static AddDrinkFragment newInstance() {
        return new AddDrinkFragment();
    }

    public static AddDrinkFragment newInstance(String day, int selectedLocation) {
        return new AddDrinkFragment(day, selectedLocation);
    }

    public static AddDrinkFragment newInstance(Day day) {
        return new AddDrinkFragment(day);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drink_add, container, false);
        recyclerView = view.findViewById(R.id.recycler_types);
        selectedValueTV = view.findViewById(R.id.drink_value);
        title = view.findViewById(R.id.add_title);
        close = view.findViewById(R.id.close);
        delete = view.findViewById(R.id.delete);
        addButton = view.findViewById(R.id.add_button);
        clear = view.findViewById(R.id.clear);
        add50 = view.findViewById(R.id.add_50);
        add150 = view.findViewById(R.id.add_150);
        add250 = view.findViewById(R.id.add_250);
        add350 = view.findViewById(R.id.add_350);
        plus = view.findViewById(R.id.plus);
        minus = view.findViewById(R.id.minus);

        // Labels show each quick-add amount converted for display, while onClick adds the raw 50,
        // 150, 250 or 350.
        add50.setText("+" + Formatter.getValueInActualUnits(50));
        add150.setText("+" + Formatter.getValueInActualUnits(150));
        add250.setText("+" + Formatter.getValueInActualUnits(250));
        add350.setText("+" + Formatter.getValueInActualUnits(350));

        addButton.setOnClickListener(this);
        clear.setOnClickListener(this);
        add50.setOnClickListener(this);
        add150.setOnClickListener(this);
        add250.setOnClickListener(this);
        add350.setOnClickListener(this);
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);
        close.setOnClickListener(this);
        // Edit mode wins over a Day. A Day whose formatted date equals today's keeps the default
        // title, but saving still passes it through the add-for-day path.
        if (dayString != null) {
            setEditViewType();
        } else if (editedDay != null && !Formatter.getDate(new Date()).equals(Formatter.getDate(editedDay))) {
            setAddDrinkForDate();
        }

        // The grid is built after setEditViewType so that binding highlights the type that
        // initData loaded into lastItemClicked.
        setRecyclerView();
        selectedValueTV.setText(getDisplayedSelectedValue());
        return view;
    }

    private String getDisplayedSelectedValue() {
        // Shows the converted volume followed by the user's unit name, using the current
        // selectedValue.
        return String.format(Locale.getDefault(), "%s %s", Formatter.getValueInActualUnits(selectedValue), DatabaseManager.getUser().getUnits());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideFab();
        } else if (getActivity() instanceof DetailsActivity) {
            ((DetailsActivity) getActivity()).hideFab();
        }
    }

    private void setAddDrinkForDate() {
        title.setText(String.format(Locale.getDefault(), "%s : %s", getString(R.string.add_drink_on), Formatter.getDate(editedDay)));
    }

    private void setEditViewType() {
        initData();
        addButton.setText(getString(R.string.edit));
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        title.setText(getString(R.string.edit_drink));
    }

    private void initData() {
        // Scans Consts.DRINK_LIST for the stored type and takes its index and the stored volume.
        // If no type matches, both fields keep their default of 0.
        selectedHydration = DatabaseManager.getHydration(dayString, selectedLocation);
        for (int i = 0; i < Consts.DRINK_LIST.size(); i++) {
            if (Consts.DRINK_LIST.get(i).equals(selectedHydration.getDrinkType())) {
                lastItemClicked = i;
                selectedValue = selectedHydration.getVol();
            }
        }
    }

    private void setRecyclerView() {
        // Three columns in a vertical grid; each cell is sized in setViewSizes from a third of the
        // width.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        // Used only for getEnd(), which supplies the width that setViewSizes divides among the
        // three columns.
        final OrientationHelper helper = OrientationHelper.createHorizontalHelper(gridLayoutManager);
        recyclerView.setLayoutManager(gridLayoutManager);
        SlimAdapter.create().register(R.layout.drink_add_item, new SlimInjector<Consts.DRINKS>() {
            @Override
            public void onInject(Consts.DRINKS data, IViewInjector injector) {
                setViewSizes(injector, helper);

                // On a tap, the previous cell is found with getChildAt(lastItemClicked), which
                // treats the stored adapter position as a child index. Its background is reset to
                // the solid circle, the tapped cell gets the accent stroke, and the tapped
                // position becomes the selection.
                injector.clicked(R.id.add_drink_item, view -> {
                    recyclerView.getChildAt(lastItemClicked).findViewById(R.id.icon_inside).setBackground(getResources().getDrawable(R.drawable.circle_solid_dark_blue));
                    injector.background(R.id.icon_inside, getResources().getDrawable(R.drawable.circle_stroke_accent));
                    lastItemClicked = recyclerView.getChildAdapterPosition(view);
                });
                // Each case highlights itself when lastItemClicked equals its fixed index 0 to 5.
                // That index order must match Consts.DRINK_LIST for the highlight to mark the type
                // that gets saved.
                switch (data) {
                    case WATER:
                        if (lastItemClicked == 0) {
                            injector.background(R.id.icon_inside, getResources().getDrawable(R.drawable.circle_stroke_accent));
                        }
                        injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_water));
                        injector.text(R.id.drink_title, getString(R.string.water));
                        break;
                    case COFFEE:
                        if (lastItemClicked == 1) {
                            injector.background(R.id.icon_inside, getResources().getDrawable(R.drawable.circle_stroke_accent));
                        }
                        injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_coffee));
                        injector.text(R.id.drink_title, getString(R.string.coffee));
                        break;
                    case TEA:
                        if (lastItemClicked == 2) {
                            injector.background(R.id.icon_inside, getResources().getDrawable(R.drawable.circle_stroke_accent));
                        }
                        injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_tea));
                        injector.text(R.id.drink_title, getString(R.string.tea));
                        break;
                    case MILK:
                        if (lastItemClicked == 3) {
                            injector.background(R.id.icon_inside, getResources().getDrawable(R.drawable.circle_stroke_accent));
                        }
                        injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_milk));
                        injector.text(R.id.drink_title, getString(R.string.milk));
                        break;
                    case JUICE:
                        if (lastItemClicked == 4) {
                            injector.background(R.id.icon_inside, getResources().getDrawable(R.drawable.circle_stroke_accent));
                        }
                        injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_juice));
                        injector.text(R.id.drink_title, getString(R.string.juice));
                        break;
                    case OTHER:
                        if (lastItemClicked == 5) {
                            injector.background(R.id.icon_inside, getResources().getDrawable(R.drawable.circle_stroke_accent));
                        }
                        injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_other_drink));
                        injector.text(R.id.drink_title, getString(R.string.other));
                        break;
                }
            }
        }).attachTo(recyclerView)
                .updateData(Consts.DRINK_LIST);
    }

    private void setViewSizes(IViewInjector injector, OrientationHelper helper) {
        View root = injector.findViewById(R.id.add_drink_item);
        View icon = injector.findViewById(R.id.icon_inside);
        View text = injector.findViewById(R.id.drink_title);
        // Cell side in pixels is (width - 40) / 3. The icon gets that minus the title's measured
        // height and 20dp. Example: width 1120 gives 360, and at 480 dpi with a 50px title the
        // icon minimum is 360 - 50 - 60 = 250. The measured height is 0 until the title has been
        // measured.
        int totalSize = (helper.getEnd() - 40) / 3;
        root.setMinimumHeight(totalSize);
        root.setMinimumWidth(totalSize);
        icon.setMinimumWidth(totalSize - text.getMeasuredHeight() - (int) convertDpToPixel(20, getActivity()));
        icon.setMinimumHeight(totalSize - text.getMeasuredHeight() - (int) convertDpToPixel(20, getActivity()));

    }

    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: 20dp at 320 dpi gives 40px.
        return dp * (metrics.densityDpi / 160f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plus:
                selectedValue += 10;
                break;
            case R.id.minus:
                // Clamps at 0, so a volume of 5 becomes 0 rather than -5.
                selectedValue = (selectedValue - 10) >= 0 ? selectedValue - 10 : 0;
                break;
            case R.id.add_50:
                selectedValue += 50;
                break;
            case R.id.add_150:
                selectedValue += 150;
                break;
            case R.id.add_250:
                selectedValue += 250;
                break;
            case R.id.add_350:
                selectedValue += 350;
                break;
            case R.id.clear:
                selectedValue = 0;
                break;
            case R.id.close:
                getActivity().onBackPressed();
                break;
            case R.id.add_button:
                // A zero volume saves nothing, and the screen stays open.
                if (selectedValue != 0) {
                    // The type comes from the grid selection. The hour is the original entry's in
                    // edit mode and the current hour otherwise.
                    Hydration hydration = new Hydration(Consts.DRINK_LIST.get(lastItemClicked), (selectedHydration == null ? Formatter.getCurrentHour() : selectedHydration.getHours()), selectedValue);
                    // Edit mode overwrites the entry at dayString and selectedLocation. A Day adds
                    // to that day, and otherwise the entry is added without a day.
                    if (dayString != null) {
                        DatabaseManager.editHydration(dayString, selectedLocation, hydration);
                    } else if (editedDay != null) {
                        DatabaseManager.addHydration(hydration, Formatter.getDay(editedDay));
                    } else
                        DatabaseManager.addHydration(hydration);
                    getActivity().onBackPressed();
                }
                break;
            case R.id.delete:
                // The delete listener is attached only in setEditViewType, so this runs only in
                // edit mode, where dayString is set.
                DatabaseManager.deleteHydration(dayString, selectedLocation);
                getActivity().onBackPressed();
                break;
        }
        // Runs after every click, including close, save and delete, so the label always matches
        // selectedValue.
        selectedValueTV.setText(getDisplayedSelectedValue());
    }


}
