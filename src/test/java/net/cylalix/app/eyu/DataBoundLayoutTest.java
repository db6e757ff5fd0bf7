/*
 * Inflates two generated data-binding layouts and checks what the bindings give back. The forward
 * dialog's binding must expose its views as non-null fields, and DataBindingUtil.getBinding on its
 * root must return that same binding object. The operate item's binding must accept the title
 * variable through setVariable and report it back after executePendingBindings.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.widget.EditText;

import net.cylalix.app.eyu.databinding.AdapterOperateItemBinding;
import net.cylalix.app.eyu.databinding.ChatForwardDialogBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A data-bound layout inflated through DataBindingUtil comes back with its binding's views and variables. */
@RunWith(RobolectricTestRunner.class)
public class DataBoundLayoutTest {

    @Test
    public void inflatesTheForwardDialogWithItsViewsBound() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // A null parent with attach false leaves the root unattached.
        ChatForwardDialogBinding binding = DataBindingUtil.inflate(inflater, R.layout.chat_forward_dialog, null, false);
        assertNotNull(binding.nameTv);
        assertNotNull(binding.sendBtn);
        assertTrue(binding.etContent instanceof EditText);
        // The binding is stored on its root view, so it can be recovered from the view alone.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));

        AdapterOperateItemBinding item = AdapterOperateItemBinding.inflate(inflater);
        // setVariable returns true only when the layout declares a variable with that BR id.
        assertTrue(item.setVariable(BR.title, "删除"));
        // Applies the pending change at once rather than on the next frame.
        item.executePendingBindings();
        assertEquals("删除", item.getTitle());
        assertNotNull(item.titleTv);
    }
}
