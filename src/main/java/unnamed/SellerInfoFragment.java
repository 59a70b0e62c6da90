/*
 * Shows a seller's profile in a single TextView. The seller name from the arguments appears at
 * once. When MemberManager.getPublicProfile answers, the name is replaced by the formatted profile
 * or by the server's message.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.daltatia.R;

import org.json.JSONObject;

/**
 * A seller's public profile: name, when they joined and when they were last here.
 */
public class SellerInfoFragment extends BaseFragment {
    public static SellerInfoFragment newInstance(String sellerName) {
        // Stores the name under "sellerName", the key onCreateView reads back with
        // requireArguments.
        SellerInfoFragment fragment = new SellerInfoFragment();
        Bundle args = new Bundle();
        args.putString("sellerName", sellerName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.seller_info_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = (TextView) inflater.inflate(R.layout.row_section_normal, container, false);
        String seller = requireArguments().getString("sellerName");
        text.setText(seller);
        MemberManager.getPublicProfile(seller, response -> {
            JSONObject profile = response.getJson();
            // Each timestamp must be at least ten characters long, and only its first ten are
            // shown. A failed reply or a body that is not JSON shows getMessage instead, which may
            // be empty.
            text.setText(response.isSuccessful() && profile != null
                    ? getString(R.string.seller_info, seller, profile.optString("joinedUtc").substring(0, 10), profile.optString("lastHereUtc").substring(0, 10))
                    : response.getMessage());
        });
        return text;
    }
}
