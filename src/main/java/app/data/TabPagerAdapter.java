package app.data;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends b.l.a.q {

    /**
     * fragments and titles stay index-aligned, so title i belongs to fragment i.
     */
    public final List<Fragment> fragments = new ArrayList<>();

    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(b.l.a.j manager) {
        super(manager);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    /**
     * Add only through here, so that both lists grow together.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
