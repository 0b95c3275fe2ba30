/*
 * Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout), which no registry serves: a column
 * of tabs, one per fragment, titled by the adapter. setupWithFragment adds every fragment to the
 * container at once, shows the first and hides the rest; a tapped tab shows its fragment. The
 * library's committed R stays as it is.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class VerticalTabLayout extends ScrollView {

    private final LinearLayout tabs;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.VERTICAL);
        addView(tabs);
    }

    public void setupWithFragment(final FragmentManager manager, int containerResid,
                                  final List<Fragment> fragments, final TabAdapter adapter) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerResid, fragment, fragment.getClass().getSimpleName());
        }
        transaction.commit();
        manager.executePendingTransactions();
        tabs.removeAllViews();
        // Tab height is fixed at 48dp and none of the library's own XML attributes are read; of
        // the adapter only the titles are used, not its icons, badges or backgrounds, and no
        // indicator is drawn.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getTitle(i).content);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(manager, fragments, adapter, position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        select(manager, fragments, adapter, 0);
    }

    private void select(FragmentManager manager, List<Fragment> fragments, TabAdapter adapter, int position) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) transaction.show(fragments.get(i)); else transaction.hide(fragments.get(i));
        }
        transaction.commit();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ITabView.TabTitle title = adapter.getTitle(i);
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? title.colorSelected : title.colorNormal);
        }
    }
}
