/*
 * Shows a screen whose button either opens the application's configured URL in an external app or,
 * when that app is missing, opens a store search for it. onCreateView picks the tablet or phone
 * background and sets the title. onResume checks the installation and sets the matching text and
 * click listener.
 */
package es.quavoria.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.helpers.IntentHelper;

public class LayarFragment extends BaseFragment {

    public View root;
    public ImageView background;
    public TextView layarTitle;
    public ImageButton layarButton;



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.layar_fragment, container, false);

        background = (ImageView) root.findViewById(R.id.background);
        layarTitle = (TextView) root.findViewById(R.id.layarTitle);
        layarButton = (ImageButton) root.findViewById(R.id.layarButton);

        // The isTablet resource flag chooses which of the two images from the application is
        // shown.
        if (getResources().getBoolean(R.bool.isTablet)) {
            background.setImageDrawable(mApplication.getLayarTabletImage());
        } else {
            background.setImageDrawable(mApplication.getLayarImage());
        }

        setActionBarTitle(getString(R.string.actionBar_layar_title));

        return root;
    }

    @Override
    public void onResume() {

        // The check runs on every resume, so after the user installs the app from the store and
        // returns, the button switches to opening the URL.
        if (IntentHelper.checkLayarInstallation(getActivity(), mApplication.getLayarUrl())) {
            // The title string is a format pattern that takes the app name.
            String format =
                    String.format(getString(R.string.layar_title),
                            mApplication.getAppName());
            layarTitle.setText(format);
            layarButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    IntentHelper.openLayarUrl(getActivity(), mApplication,
                            mApplication.getLayarUrl());
                }
            });
        } else {
            String format =
                    String.format(getString(R.string.layar_install_title),
                            mApplication.getAppName());
            layarTitle.setText(format);
            layarButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // A market: URI that searches the store for the app's package name.
                    Intent installLayar =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.layar"));
                    startActivity(installLayar);

                }
            });
        }

        super.onResume();
    }




}
