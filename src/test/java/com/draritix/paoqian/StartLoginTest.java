package com.draritix.paoqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draritix.paoqian.ui.LoginActivity;
import com.draritix.paoqian.ui.SplashActivity;
import com.draritix.paoqian.utils.Constants;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartLoginTest extends AppTestBase {

	@Test
	public void startGoesToLoginWithCategoriesFilled() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity login = next(splash);
		assertTrue(login instanceof LoginActivity);
		assertEquals(Arrays.asList("全部", "餐饮", "购物", "娱乐"), Arrays.asList(Constants.typename));
		assertEquals(-1, Constants.typeid[0]);
		assertEquals(3, Constants.typeid[3]);
	}
}
