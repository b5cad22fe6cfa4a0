/*
 * Shows a map screen with zoom and locate buttons and hosts ServerStationListFragment over it. The
 * map view receives the activity's resume, pause and destroy calls. ServerStationLocationFragment
 * reads the map through this activity and sends back, via setWorldPoint, the point the locate
 * button centres on.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.CanbackTitleBarActivity;
import com.welvivik.motorcade.widget.TitleBarView;

import map.DemoMapView;

public class ServerStationListActivity extends CanbackTitleBarActivity {
    /**
     * Public because ServerStationLocationFragment reads it from its host; it is set before
     * showFragment, so it is non-null when a hosted fragment builds its view.
     */
    public DemoMapView mapView;
    private ImageView ivZoomOut;
    private ImageView ivZoomIn;
    private ImageView imgTomylocation;

    /**
     * Stays null until a fragment supplies a valid point, so until then the locate button alerts
     * instead of moving the map.
     */
    private Point worldPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titlebar_map_activity);
        setTitleBarView((TitleBarView) findViewById(R.id.titlebarview1));
        mapView = (DemoMapView) findViewById(R.id.mapView);
        ivZoomOut = (ImageView) findViewById(R.id.iv_zoomout);
        ivZoomIn = (ImageView) findViewById(R.id.iv_zoomin);
        imgTomylocation = (ImageView) findViewById(R.id.img_tomylocation);
        ivZoomIn.setOnClickListener(OnZoominClick);
        ivZoomOut.setOnClickListener(OnZoomoutClick);
        imgTomylocation.setOnClickListener(OnToMyLocationClick);
        showFragment(new ServerStationListFragment(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Clearing the field after the map's destroy makes the null guards in onResume and onPause
        // skip it.
        mapView = null;

    }

    View.OnClickListener OnZoominClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mapView.mapZoomIn(ivZoomIn, ivZoomOut);
        }
    };
    View.OnClickListener OnZoomoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mapView.mapZoomOut(ivZoomIn, ivZoomOut);
        }
    };

    View.OnClickListener OnToMyLocationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (worldPoint != null) {
                // Centres on whatever point was last passed to setWorldPoint;
                // ServerStationLocationFragment passes the station's position.
                mapView.getMapRenderer().setWorldCenter(worldPoint);
            } else {
                alert("无法获取车辆位置");
            }
        }
    };

    /**
     * Takes a point in integer world units, longitude and latitude each multiplied by 100000, as
     * ServerStationLocationFragment computes it.
     */
    public void setWorldPoint(Point worldPoint) {
        this.worldPoint = worldPoint;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }
}
