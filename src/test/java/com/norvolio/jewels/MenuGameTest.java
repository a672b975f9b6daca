/*
 * Starts the menu and records every MediaPlayer created, through the shadow's create listener. The
 * first player recorded is checked as the menu music. The music icon is identified by the resource
 * id that its drawable's shadow reports. The second test switches to the score layout, checks that
 * each of its buttons starts the expected activity class, and goes back.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ProfileScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu: the music switch kept in the file "music", and the score layout with its screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuGameTest {
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		Host.sounds();
		// Players are added in the order they are created, and the test takes index 0 as the menu
		// music.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void musicSwitchStopsTheMusicAndIsKeptOverAPause() throws Exception {
		// Targets Android 7 so that saving the file "music" goes through the private-file rules.
		Host.targetNougat();
		ActivityController<MenuGame> menu = Robolectric.buildActivity(MenuGame.class).setup();
		assertEquals(R.drawable.main_musicon, icon(menu.get()));
		MediaPlayer music = players.get(0);
		assertTrue(music.isPlaying());

		menu.get().findViewById(R.id.main_music).performClick();
		assertEquals(R.drawable.main_musicoff, icon(menu.get()));
		assertFalse(music.isPlaying());

		// Pausing writes the switch to the file "music" as "false".
		menu.pause();
		assertEquals("false",
				Host.readFile(RuntimeEnvironment.getApplication(), "music").getProperty("Music"));
		// On resume, the saved off state keeps the icon off and the music silent.
		menu.resume();
		assertEquals(R.drawable.main_musicoff, icon(menu.get()));
		assertFalse(music.isPlaying());
	}

	@Test
	public void scoreLayoutOpensEachScoreScreenAndGoesBack() {
		MenuGame menu = Robolectric.buildActivity(MenuGame.class).setup().get();
		menu.findViewById(R.id.highscore).performClick();
		assertNotNull(menu.findViewById(R.id.score_relative));
		// The classic button is gone because the score layout replaced the menu layout within the
		// same activity.
		assertNull(menu.findViewById(R.id.classic));

		assertStarts(menu, R.id.score_globlescore, LeaderboardsScreenActivity.class);
		assertStarts(menu, R.id.score_profile, ProfileScreenActivity.class);
		assertStarts(menu, R.id.score_localscore, ScoreActivity.class);

		menu.findViewById(R.id.back).performClick();
		assertNotNull(menu.findViewById(R.id.classic));
		assertNull(menu.findViewById(R.id.score_relative));
	}

	private static int icon(Activity menu) {
		ImageView music = menu.findViewById(R.id.main_music);
		// getCreatedFromResId gives the id of the drawable resource the image came from.
		return shadowOf(music.getDrawable()).getCreatedFromResId();
	}

	private static void assertStarts(Activity menu, int button, Class<?> screen) {
		menu.findViewById(button).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call sees the activity
		// started by this click.
		assertEquals(screen.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
