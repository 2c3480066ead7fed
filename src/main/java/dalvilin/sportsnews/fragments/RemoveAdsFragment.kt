/*
 * Shows the remove-ads screen and, once the host activity is created, attaches click listeners to
 * its buy, restore, contact and enter-code buttons.
 */
package dalvilin.sportsnews.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import dalvilin.sportsnews.R

class RemoveAdsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_remove_ads, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The lookup type matches the view class in the layout, so this button is fetched as a
        // MaterialButton while the others are fetched as plain Buttons.
        requireView().findViewById<MaterialButton>(R.id.btnBuyNow).setOnClickListener {
        }

        requireView().findViewById<Button>(R.id.btnRestorePurchase).setOnClickListener {
        }

        requireView().findViewById<Button>(R.id.btnContactUs).setOnClickListener {
        }

        requireView().findViewById<Button>(R.id.btnEnterCode).setOnClickListener {
        }
    }
}
