package com.welmeto.apps1.activity;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {

	@Test
	public void aSavedQueryComesBackAsASuggestion() throws Exception {
		new SearchRecentSuggestions(RuntimeEnvironment.getApplication(), MyContentProvider.AUTHORITY,
				MyContentProvider.MODE).saveRecentQuery("cartoons", null);
		Uri suggestions = Uri.parse("content://" + MyContentProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		Cursor cursor = null;
		for (int i = 0; i < 1000 && (cursor == null || cursor.getCount() == 0); i++) {
			Thread.sleep(10);
			cursor = RuntimeEnvironment.getApplication().getContentResolver()
					.query(suggestions, null, null, new String[] {"cart"}, null);
		}
		cursor.moveToFirst();
		assertEquals("cartoons", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
	}
}
