/*
 * Shows a horizontal scale of weights from 30 to 150 kg and records the value the user stops
 * scrolling on. The scroll-stop listener turns the adapter position into a weight, shows it, and
 * stores it in selectedWeight. validate range-checks that value and updateUser writes it into the
 * User.
 */
package briretro.oaza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import briretro.oaza.R;
import briretro.oaza.interfaces.UserBuilder;
import briretro.oaza.model.User;

import java.util.ArrayList;
import java.util.List;

import w.briretro.weightpicker.HorizontalPicker;
import w.briretro.weightpicker.model.LargeLabel;

/**
 * Shows a horizontal picker with weight values, which the user can scroll through.
 */
public class WeightChooseFragment extends Fragment implements UserBuilder {

    private static int START_WEIGHT_VALUE = 30; //kg
    private static int END_WEIGHT_VALUE = 150; //kg

    private HorizontalPicker rv;
    private TextView weightText;
    /**
     * Stays 0 until the first scroll stop, so validate returns false before then.
     */
    private int selectedWeight;

    public static WeightChooseFragment newInstance() {
        return new WeightChooseFragment();
    }

    public int getWeight() {
        return Integer.valueOf(weightText.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weight_choose, container, false);
        rv = v.findViewById(R.id.rv);
        weightText = v.findViewById(R.id.choosed_weight);

        rv.setOnScrollStopListener((view, pos) -> {
            // Position p is weight p + 30, since getListString adds one item per kilogram starting
            // at START_WEIGHT_VALUE.
            selectedWeight = rv.getChildAdapterPosition(view)+START_WEIGHT_VALUE;
            weightText.setText(String.valueOf(rv.getChildAdapterPosition(view) + START_WEIGHT_VALUE));
        });

        rv.addData(getListString());
        // Scrolls to position 8, which the mapping above makes 38 kg.
        rv.selectItem(8);
        return v;
    }

    private List<Object> getListString() {
        List<Object> list = new ArrayList<>();
        for (int i = START_WEIGHT_VALUE; i <= END_WEIGHT_VALUE; i++) {
            // Multiples of 10 get a LargeLabel, other multiples of 5 a String, and the rest a
            // plain Integer, giving the picker three item kinds.
            if (i % 10 == 0)
                list.add(new LargeLabel(String.valueOf(i)));
            else if (i % 5 == 0)
                list.add(String.valueOf(i));
            else
                list.add(i);
        }
        return list;
    }

    @Override
    public boolean validate() {
        return selectedWeight>=START_WEIGHT_VALUE && selectedWeight<=END_WEIGHT_VALUE;
    }

    @Override
    public void updateUser(User user) {
        user.setWeight(selectedWeight);
    }
}
