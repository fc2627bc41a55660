/*
 * Supplies pincode entries to a spinner. The closed selection and each dropdown row are built by
 * one shared method, which reuses rows through a tagged holder. Entries with a positive id show
 * the pincode and title, and others show the pincode alone.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.object.PincodeObject;

import java.util.ArrayList;

public class PincodeSpinnerAdapter extends ArrayAdapter<PincodeObject> {
    Activity act;
    ArrayList<PincodeObject> arrCode;

    public PincodeSpinnerAdapter(Activity act, ArrayList<PincodeObject> arrCode) {
        // The same list goes to ArrayAdapter so its count matches arrCode, which getCustomView
        // indexes by position.
        super(act, R.layout.row_spinner_item, arrCode);

        this.act = act;
        this.arrCode = arrCode;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;

        // A new row is inflated only when there is no view to reuse, and its holder is stored as
        // the tag so a reused row skips findViewById.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = act.getLayoutInflater().inflate(R.layout.row_spinner_item, parent, false);

            viewHolder.txtCode = rowView.findViewById(android.R.id.text1);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        PincodeObject objPinCode = arrCode.get(position);

        // With id 5, pincode "400001" and title "Main", the row reads "400001 - Main". An entry
        // with id 0 or less, such as a prompt row, shows only its pincode text.
        if (objPinCode.getId() > 0)
            viewHolder.txtCode.setText(String.format("%s - %s", objPinCode.getPincode(), objPinCode.getTitle()));
        else
            viewHolder.txtCode.setText(objPinCode.getPincode());

        return rowView;
    }

    private static class ViewHolder {
        protected AppCompatTextView txtCode;
    }
}
