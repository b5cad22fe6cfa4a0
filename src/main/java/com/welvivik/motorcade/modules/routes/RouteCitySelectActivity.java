/*
 * Lists city names from one string array and returns the tapped row's matching entry from a second
 * array of ids. The two arrays are paired by position, and the tapped row's index reads both of
 * them.
 */
package com.welvivik.motorcade.modules.routes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * Picks a city for a route's start, end or pass point from the list in routes_arrays.xml and
 * returns it as "cityId" (the city code) and "cityName" with RESULT_OK.
 */
public class RouteCitySelectActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("选择城市");
        ViewGroup container = (ViewGroup) findViewById(R.id.container1);
        // Inflates the list layout into container1 with attachToRoot set to true, so lv_cities can
        // be found on the activity right after.
        getLayoutInflater().inflate(R.layout.route_city_select_activity, container, true);

        // The two arrays must have the same length and order: the list shows only the names, and
        // the tapped position is used as an index into both.
        final String[] cityIds = getResources().getStringArray(R.array.routes_city_ids);
        final String[] cityNames = getResources().getStringArray(R.array.routes_city_names);
        ListView lv_cities = (ListView) findViewById(R.id.lv_cities);
        lv_cities.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cityNames));
        lv_cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaving with back sets no result, so the caller gets RESULT_CANCELED and no
                // data.
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("cityId", cityIds[position])
                        .putExtra("cityName", cityNames[position]));
                finish();
            }
        });
    }
}
