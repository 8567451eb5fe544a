/*
 * Lists the hydrations stored for one date (today when none is set) in a RecyclerView through
 * SlimAdapter. Each row shows the time, volume, unit and drink type, and a label shows the day's
 * total. setList clears the adapter and reloads from DatabaseManager; when nothing is found, it
 * shows a message that differs for today and other days. Tapping a row opens AddDrinkFragment for
 * that day and row position in whichever host activity shows the list, at most once per 500 ms.
 * Scrolling hides or shows the host's FAB through FabInterface.
 */
package briretro.oaza.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.activity.DetailsActivity;
import briretro.oaza.activity.MainActivity;
import briretro.oaza.interfaces.FabInterface;
import briretro.oaza.interfaces.ListCallback;
import briretro.oaza.model.drinks.DayDrink;
import briretro.oaza.model.drinks.Hydration;
import briretro.oaza.util.DatabaseManager;
import briretro.oaza.util.Formatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

@SuppressLint("ValidFragment")
public class DrinkListFragment extends Fragment implements ListCallback {


	RecyclerView recyclerView;
	SlimAdapter slimadapter;
	TextView emptyText, allDrinksTV;
	ImageView imageEmpty;
	/**
	 * Date string in Formatter's format; null means today, and each load fills it in.
	 */
	String date;
	/**
	 * Time of the last accepted row tap, in epoch milliseconds.
	 */
	private long lastFabClick;
	/**
	 * Minimum gap between accepted taps, in milliseconds.
	 */
	private static final long timeOffset = 500L;
	/**
	 * Adapter position of the last tapped row, passed on to AddDrinkFragment; it is -1 until a row
	 * is tapped.
	 */
	int lastItemClicked = -1;
	FabInterface fabInterface;

	public DrinkListFragment() {
	}

	public DrinkListFragment(FabInterface fabInterface) {
		this.fabInterface = fabInterface;
	}

	public static DrinkListFragment newInstance(FabInterface fabInterface) {
		return new DrinkListFragment(fabInterface);
	}

	/**
	 * A list recreated through the no-arg constructor takes its host activity's FAB.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (fabInterface == null && context instanceof FabInterface) {
			fabInterface = (FabInterface) context;
		}
	}

	@Override
	public void setDate(String date) {
		this.date = date;
		setList();
	}

	@Override
	public void refreshData() {
		setList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_drink_list, container, false);

		recyclerView = v.findViewById(R.id.drink_rv);
		emptyText = v.findViewById(R.id.drink_list_empty);
		imageEmpty = v.findViewById(R.id.image_empty);
		allDrinksTV = v.findViewById(R.id.allDay);
		// Underlines the total label by adding the flag to the existing paint flags.
		allDrinksTV.setPaintFlags(this.allDrinksTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		setRecyclerView();

		date = date == null ? Formatter.getCurrentDate() : date;

		// The adapter is still empty here, so the empty views show until setList loads data.
		setEmptyText();
		setList();

		return v;
	}

	private void setList() {
		// Clearing first means an empty result leaves no rows from the previous date.
		clearData();
		date = date == null ? Formatter.getCurrentDate() : date;
		List<Hydration> hydrations = DatabaseManager.getHydrations(date);
		// Null and empty results are handled the same way.
		if (hydrations != null && hydrations.size() != 0) {
			addData(hydrations);
			int allDrinks = 0;
			for (Hydration hydration : hydrations) {
				// Raw volumes are summed and converted to the user's units only for display; for
				// example, 250 + 300 gives 550 before conversion.
				allDrinks += hydration.getVol();
			}

			allDrinksTV.setText(Formatter.getValueInActualUnits(allDrinks) + " " + DatabaseManager.getUser().getUnits().toString());
		} else {
			// Today gets the prompt message; other dates say nothing was drunk that day.
			if (!Formatter.isToday(date)) {
				emptyText.setText(getString(R.string.no_drink_this_day));
				allDrinksTV.setText("");
			} else {
				emptyText.setText(getString(R.string.hydration_empty_msg));
				allDrinksTV.setText("");
			}
		}

	}

	private void setEmptyText() {
		if (slimadapter.getItemCount() == 0) {
			// Only DetailsActivity toggles the empty image; under other hosts it stays as the
			// layout sets it.
			if (getActivity() instanceof DetailsActivity) {
				imageEmpty.setVisibility(View.VISIBLE);
			}
			emptyText.setVisibility(View.VISIBLE);
		} else {
			if (getActivity() instanceof DetailsActivity) {
				imageEmpty.setVisibility(View.GONE);
			}
			emptyText.setVisibility(View.GONE);
		}
	}


	private void showAddDrinkFragment(String date) {
		long now = new Date().getTime();
		// A tap at 1000 ms is accepted and sets lastFabClick. A tap at 1300 ms is then ignored,
		// since 1300 is not past 1500, and one at 1501 ms is accepted.
		if (now > lastFabClick + timeOffset) {
			lastFabClick = now;
			if (getActivity() instanceof MainActivity) {
				// Under MainActivity the FAB is hidden before the add screen is shown;
				// DetailsActivity does not hide it.
				fabInterface.hideFab();
				AddDrinkFragment addDrinkFragment = AddDrinkFragment.newInstance(date, lastItemClicked);
				((MainActivity) getActivity()).showFragment(addDrinkFragment);
			} else if (getActivity() instanceof DetailsActivity) {
				AddDrinkFragment addDrinkFragment = AddDrinkFragment.newInstance(date, lastItemClicked);
				((DetailsActivity) getActivity()).showFragment(addDrinkFragment);
			}
		}
	}

	private void setRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		slimadapter = SlimAdapter.create()
				.register(R.layout.drink_item, new SlimInjector<Hydration>() {
					@Override
					public void onInject(final Hydration hydration, IViewInjector injector) {

						injector
								.clicked(R.id.item_card, view -> {
									// Position of the tapped card in the adapter, passed on as the
									// row index.
									lastItemClicked = recyclerView.getChildAdapterPosition(view);
									date = date == null ? Formatter.getCurrentDate() : date;
									// A row opens the editor only when a DayDrink record exists
									// for the list's date; the editor receives that record's own
									// date string.
									DayDrink dayDrink = DatabaseManager.getDayDrink(date);
									if (dayDrink != null) {
										showAddDrinkFragment(dayDrink.getDateString());
									}
								})
								.text(R.id.drink_time, hydration.getHours())
								.text(R.id.drink_volume, Formatter.getValueInActualUnits(hydration.getVol()))
								.text(R.id.drink_volume_units, DatabaseManager.getUser().getUnits().toString());

						// Each drink type sets both the icon and the label; a type outside these
						// six cases gets neither from this code.
						switch (hydration.getDrinkType()) {
							case WATER:
								injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_water));
								injector.text(R.id.drink_type, getString(R.string.water));
								break;
							case TEA:
								injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_tea));
								injector.text(R.id.drink_type, getString(R.string.tea));
								break;
							case COFFEE:
								injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_coffee));
								injector.text(R.id.drink_type, getString(R.string.coffee));
								break;
							case MILK:
								injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_milk));
								injector.text(R.id.drink_type, getString(R.string.milk));
								break;
							case JUICE:
								injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_juice));
								injector.text(R.id.drink_type, getString(R.string.juice));
								break;
							case OTHER:
								injector.image(R.id.icon_inside, getResources().getDrawable(R.drawable.ic_other_drink));
								injector.text(R.id.drink_type, getString(R.string.other));
								break;
						}
					}
				})
				// Attach to a RecyclerView with an optional data set
				.attachTo(recyclerView);


		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Positive dy means the list scrolled toward later items, which hides the FAB.
				// Scrolling back shows it, and a dy of 0 changes nothing.
				if (dy > 0) {
					fabInterface.hideFab();
				} else if (dy < 0) {
					fabInterface.showFab();
				}

			}
		});
	}

	public void addData(List<Hydration> hydrations) {
		// updateData replaces the adapter's whole data set, and the empty views are then updated
		// to match.
		slimadapter.updateData(hydrations);
		setEmptyText();
	}

	public void clearData() {
		slimadapter.updateData(new ArrayList<>());
		setEmptyText();
	}

	public void addItem(Hydration hydration) {
		// Replaces the list with only this one entry instead of appending it.
		slimadapter.updateData(Collections.singletonList(hydration));
		setEmptyText();
	}
}
