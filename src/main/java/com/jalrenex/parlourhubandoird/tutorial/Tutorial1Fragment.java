/*
 * Shows the first tutorial page. It inflates the page layout, looks up its image and two text
 * views, and loads the first tutorial drawable into the image with Glide, scaled to the screen
 * width held in Constant.nWidth. The text views are looked up but not given any text here, so
 * their content comes from the layout. The drawable is cached on disk in both its source and
 * resized forms.
 */
package com.jalrenex.parlourhubandoird.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.MyUtils;

public class Tutorial1Fragment extends Fragment {

    Activity act;
    AppCompatImageView imgView;
    AppCompatTextView txtTitle, txtDescription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial1, container, false);
        act = getActivity();
        imgView = root.findViewById(R.id.img_Frg_Tutorial1);
        txtTitle = root.findViewById(R.id.txt_Frg_Tutorial1_Title);
        txtDescription = root.findViewById(R.id.txt_Frg_Tutorial1_Description);
        /************ IMAGE Loading************/
        try {
            // Target.SIZE_ORIGINAL keeps the original height, so only the width is constrained, to
            // Constant.nWidth pixels. Glide rejects a load for an already destroyed activity with
            // IllegalArgumentException, which the catch below logs instead of crashing.
            Glide.with(act).load(R.drawable.ic_tutorial_1)
                    .override(Constant.nWidth, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgView);

        } catch (IllegalArgumentException | IllegalStateException ex) {
            // On failure the page is still returned, just without its image.
            MyUtils.Log(ex.toString());
        }
        /**********END*************/
        return root;
    }
}
