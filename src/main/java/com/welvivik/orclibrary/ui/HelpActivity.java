/*
 * Shows a help image picked by the document type passed in under CardVideoActivity.KEY_TYPE.
 */
package com.welvivik.orclibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.welvivik.orclibrary.R;
import com.welvivik.orclibrary.common.ORCType;

public class HelpActivity extends Activity {

    private ImageView imgHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        imgHelp = (ImageView) findViewById(R.id.img_help);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.hasExtra(CardVideoActivity.KEY_TYPE)) {
            ORCType type = (ORCType) intent.getSerializableExtra(CardVideoActivity.KEY_TYPE);
            // Types without a case here, or a missing extra, leave whatever image the layout
            // itself sets.
            switch (type) {
                case INVOICE_BUYCAR:
                    imgHelp.setImageResource(R.drawable.orc_img_help_buycarinvoice);
                    break;
                case VEHICLE_LICENSE:
                    imgHelp.setImageResource(R.drawable.orc_img_help_vehiclelicense);
                    break;
                case DRIVING_LICENSE:
                    imgHelp.setImageResource(R.drawable.orc_img_help_drivinglicense);
                    break;
            }
        }
    }
}
