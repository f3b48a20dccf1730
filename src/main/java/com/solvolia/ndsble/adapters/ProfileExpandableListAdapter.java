/*
 * Feeds an ExpandableListView of charge profiles on ProfileActivity. Each title in
 * expandableListTitle is a group with a switch, and its single child shows the four values stored
 * under that title in expandableListDetail. The activity tells the adapter which switch is on
 * (setItemChecked) and which switches may be used (setItemEnabled), and both calls redraw the
 * list. Tapping a switch or the customize button calls back into ProfileActivity, which sends the
 * profile number or opens the customization.
 */
package com.solvolia.ndsble.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.activity.ProfileActivity;
import com.solvolia.ndsble.databinding.ListitemProfileBinding;
import com.solvolia.ndsble.databinding.ListitemProfileGroupBinding;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class ProfileExpandableListAdapter extends BaseExpandableListAdapter {

    private static final int CUSTOM_PROFILE = 15;

    /**
     * Must be the ProfileActivity itself, because the listeners call its getLive, sendData,
     * expandProfileGroup and customizeProfile.
     */
    private ProfileActivity context;
    private List<String> expandableListTitle;
    private LinkedHashMap<String, List<String>> expandableListDetail;
    /**
     * Group position whose switch is drawn on; -1 matches no group, so every switch starts off.
     */
    private int checkedItem = -1;
    /**
     * Positions whose switch is enabled; the list is empty until setItemEnabled runs, so all
     * switches start disabled. contains compares the boxed position by value.
     */
    private List<Integer> enabledItems = Arrays.asList();

    public ProfileExpandableListAdapter(ProfileActivity context, List<String> expandableListTitle,
                                        LinkedHashMap<String, List<String>> expandableListDetail) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    public void setItemChecked(int groupPosition) {
        checkedItem = groupPosition;
        notifyDataSetChanged();
    }

    public void setItemEnabled(Integer[] groupPositions) {
        enabledItems = Arrays.asList(groupPositions);
        notifyDataSetChanged();
    }

    private boolean isCustom(int groupPosition) {
        // A group is the custom one when its title equals the CUSTOM string resource, so the check
        // follows the app's current language.
        return expandableListTitle.get(groupPosition).equals(context.getString(R.string.CUSTOM));
    }

    // Profile numbers of the hub: the listed profiles are 1..8, the custom one is 15
    private int getProfile(int groupPosition) {
        // For example, position 0 gives 1 and position 7 gives 8, while the custom group gives 15
        // wherever it sits.
        return isCustom(groupPosition) ? CUSTOM_PROFILE : groupPosition + 1;
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return expandableListTitle.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole value list; childPosition is ignored because each group has
        // one child.
        return expandableListDetail.get(expandableListTitle.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ListitemProfileGroupBinding binding;
        if (convertView == null) {
            binding = ListitemProfileGroupBinding.inflate(LayoutInflater.from(context), parent, false);
        } else {
            // A recycled row is rebound, and every field and listener is set again below, so
            // nothing from its former group remains.
            binding = ListitemProfileGroupBinding.bind(convertView);
        }
        binding.listTitle.setText((String) getGroup(groupPosition));
        binding.profileSwitch.setChecked(groupPosition == checkedItem);
        binding.profileSwitch.setEnabled(enabledItems.contains(groupPosition));
        binding.profileSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already toggled when onClick runs, so isChecked is the new state.
                // Only turning a switch on sends anything.
                if (binding.profileSwitch.isChecked()) {
                    if (context.getLive()) {
                        checkedItem = groupPosition;
                        context.expandProfileGroup(groupPosition);
                    }
                    // when not live, sendData shows the wait or disconnected alert
                    context.sendData(getProfile(groupPosition));
                }
                // Redraws from checkedItem. When the link is not live, or when a switch was turned
                // off, checkedItem is unchanged, so the switch returns to its stored state. For
                // example, tapping the switch that is on leaves it on.
                notifyDataSetChanged();
            }
        });
        return binding.getRoot();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ListitemProfileBinding binding;
        if (convertView == null) {
            binding = ListitemProfileBinding.inflate(LayoutInflater.from(context), parent, false);
        } else {
            binding = ListitemProfileBinding.bind(convertView);
        }
        // The list needs at least four entries, read at indices 0 to 3; a shorter list throws
        // IndexOutOfBoundsException.
        List<String> values = expandableListDetail.get(expandableListTitle.get(groupPosition));
        binding.vabsLabel.setText(values.get(0));
        binding.vstartLabel.setText(values.get(1));
        binding.vfloatLabel.setText(values.get(2));
        binding.desulfLabel.setText(values.get(3));
        // Visibility is set in both branches because a recycled child view may come from the
        // custom group.
        if (isCustom(groupPosition)) {
            binding.customizeProfile.setVisibility(View.VISIBLE);
            binding.customizeProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.getLive()) {
                        context.customizeProfile();
                    } else {
                        // shows the wait or disconnected alert
                        context.sendData(CUSTOM_PROFILE);
                    }
                }
            });
        } else {
            binding.customizeProfile.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; only the customize button in the custom group's child
        // reacts.
        return false;
    }
}
