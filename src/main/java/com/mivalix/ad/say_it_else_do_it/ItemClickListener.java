/*
 * Callback that receives the tapped view and its adapter position; SeondActivity maps the position
 * to a category.
 */
package com.mivalix.ad.say_it_else_do_it;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);

}
