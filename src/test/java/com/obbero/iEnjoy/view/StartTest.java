/*
 * Checks the home page at startup: the three tab buttons, the near tab's nested category screen
 * listing ten shops, and tb_qbfl revealing a first-level category list with more than one entry.
 */
package com.obbero.iEnjoy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubhost.Host;
import stubhost.HostRunner;
import stubhost.Screen;

@RunWith(HostRunner.class)
public class StartTest {

    @Test
    public void startShowsTheTabsTheShopsAndTheCategories() {
        Host.locate(30.2741, 120.1551);
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        String screen = Screen.describe(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("search_btn") && screen.contains("near_btn") && screen.contains("mine_btn"));

        Activity near = home.getLocalActivityManager().getCurrentActivity();
        Activity category = ((com.obbero.iEnjoy.view.tab.HomeActivity) near).getLocalActivityManager().getCurrentActivity();
        assertEquals(CategoryActivity.class, category.getClass());
        ListView shops = (ListView) category.findViewById(R.id.xlv_getshops);
        // The adapter count includes the list's header and footer views, so both are subtracted to
        // leave the ten shop rows.
        assertEquals(10, shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount());

        Jobs.click(near, R.id.tb_qbfl);
        ListView cats = (ListView) category.findViewById(R.id.all_category_first);
        assertEquals(View.VISIBLE, cats.getVisibility());
        assertTrue(cats.getAdapter().getCount() > 1);
    }
}
