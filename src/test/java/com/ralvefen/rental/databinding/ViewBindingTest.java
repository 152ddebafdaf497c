/*
 * Inflates the overlay layout through its generated binding with attach set to true. It checks
 * that the root becomes the parent's first child, that the close and help buttons are bound by
 * their ids, and that the help button shows its label.
 */
package com.ralvefen.rental.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralvefen.rental.R;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {

    @Test
    public void overlayInflatesAndBindsItsViews() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewOverlayBinding binding = ViewOverlayBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, true);
        assertSame(binding.getRoot(), parent.getChildAt(0));
        assertEquals(R.id.btn_close, binding.btnClose.getId());
        assertEquals(R.id.btn_help, binding.btnHelp.getId());
        assertEquals("帮助", binding.btnHelp.getText().toString());
    }
}
