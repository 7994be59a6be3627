/*
 * Robolectric tests that drive the Home screen's artist tab and the Artist screen against a fresh
 * BackendServer in each test. setUp writes an extended data file and starts the server with it,
 * and tearDown stops the server. Each test opens Home through BrowseTest, waits on list counts
 * with waitFor and checks which activity the app starts through AppRun.nextStarted. Pages hold 30
 * artists and 20 songs, so the extra data is sized to force a second page.
 */
package com.cyvelor.karaoke;

import static com.cyvelor.karaoke.BrowseTest.assertPlayerWith;
import static com.cyvelor.karaoke.BrowseTest.drawer;
import static com.cyvelor.karaoke.BrowseTest.pickSuggestion;
import static com.cyvelor.karaoke.BrowseTest.quiet;
import static com.cyvelor.karaoke.BrowseTest.suggestions;
import static com.cyvelor.karaoke.BrowseTest.texts;
import static com.cyvelor.karaoke.BrowseTest.type;
import static com.cyvelor.karaoke.BrowseTest.visible;
import static com.cyvelor.karaoke.BrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.cyvelor.karaoke.db.ArtistDao;
import com.cyvelor.karaoke.db.ConfigDao;
import com.cyvelor.karaoke.model.Category;
import com.cyvelor.karaoke.model.Track;
import com.cyvelor.karaoke.ui.CustomSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The Artists tab, the artist search and the Artist screen, against the server's data plus 32
 * artists (one named with a digit) and 25 songs of "Nghệ sĩ 08", enough to page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        BrowseTest.resetSingletons();
        StringBuilder data = new StringBuilder(new String(Files.readAllBytes(Paths.get("stubs/backend-data.txt")),
                StandardCharsets.UTF_8));
        // Artist 7 begins with a digit, so only it falls under the spinner's last, "#" entry.
        data.append("\nartist|7|5 Dòng Kẻ\n");
        for (int i = 8; i <= 38; i++) {
            // Ids 8 to 38 give 31 artists named "Nghệ sĩ 08" to "Nghệ sĩ 38", all under N, so the
            // N filter alone needs a second page.
            data.append(String.format("artist|%d|Nghệ sĩ %02d\n", i, i));
        }
        for (int i = 31; i <= 55; i++) {
            // Ids 31 to 55 give 25 songs, which is more than the Artist screen's first page of 20.
            data.append(String.format("track|%d|Bài số %d|1|1|8|man|10|4|1|1||\n", i, i));
        }
        File file = File.createTempFile("backend-data", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set only for the server's start and cleared right after, so later tests
        // get the plain data file.
        System.setProperty("backend.data", file.getPath());
        server = AppRun.startServer();
        System.clearProperty("backend.data");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void artistsTabPagesTheServersArtistsFiltersByLetterAndOpensOne() throws Exception {
        Home home = BrowseTest.home();
        drawer(home, "Ca sĩ");
        final AbsListView grid = (AbsListView) home.findViewById(R.id.artist_list);
        // The first page holds 30 rows. Selecting row 29 scrolls to the end, which loads a second
        // page and brings the total to 38.
        waitFor(() -> grid.getCount() == 30);
        assertEquals(Arrays.asList("Lan Hương", "Đức Trọng", "Bảo Ngọc"), names(grid).subList(0, 3));
        grid.setSelection(29);
        waitFor(() -> grid.getCount() == 38);
        quiet();

        Spinner letters = (Spinner) home.findViewById(R.id.letter_filter);
        // Position 2 picks letters[2], which here matches only Bảo Ngọc.
        letters.setSelection(2);
        waitFor(() -> names(grid).equals(Arrays.asList("Bảo Ngọc")));
        quiet();
        // The last position maps to "#" and keeps only the name that starts with a digit.
        letters.setSelection(letters.getCount() - 1);
        waitFor(() -> names(grid).equals(Arrays.asList("5 Dòng Kẻ")));
        quiet();
        letters.setSelection(14);
        assertEquals("N", letters.getSelectedItem());
        // N holds the 31 added artists plus "Nhóm Hoa Sen", 32 in all: 30 on the first page and 2
        // more after scrolling.
        waitFor(() -> grid.getCount() == 30 && names(grid).contains("Nhóm Hoa Sen"));
        quiet();
        grid.setSelection(29);
        waitFor(() -> grid.getCount() == 32);
        quiet();
        letters.setSelection(0);
        // Position 0 clears the query, so the unfiltered first page returns.
        waitFor(() -> grid.getCount() >= 30 && names(grid).get(0).equals("Lan Hương"));

        // Row 2 of the unfiltered list is Bảo Ngọc, whose id 3 and name go to Artist in the
        // extras.
        grid.performItemClick(null, 2, 2);
        Intent artist = AppRun.nextStarted(1000);
        assertEquals(Artist.class.getName(), artist.getComponent().getClassName());
        assertEquals(3, artist.getIntExtra("artist", 0));
        assertEquals("Bảo Ngọc", artist.getStringExtra("artist_name"));
    }

    @Test
    public void storedArtistsAreShownUntilStaleThenAskedAgainWithRetryOnFailure() throws Exception {
        Home home = BrowseTest.home();
        drawer(home, "Ca sĩ");
        waitFor(() -> ((AbsListView) home.findViewById(R.id.artist_list)).getCount() == 30);
        Category renamed = new Category();
        renamed.id = 1;
        renamed.name = "Tên cũ";
        renamed.noSign = "ten cu";
        // Storing a changed name under id 1 makes the stored list distinguishable from the
        // server's.
        ArtistDao.insertAll(Arrays.asList(renamed));

        // While fresh, the stored list is shown without asking the server.
        server.setFailing(true);
        Home again = (Home) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), Home.class));
        drawer(again, "Ca sĩ");
        waitFor(() -> names((AbsListView) again.findViewById(R.id.artist_list)).indexOf("Tên cũ") == 0);

        // Stored over a week ago, it is asked again. On a slow network the reply comes after the
        // tab is laid out: the failure shows, and retry loads and stores the server's list.
        ConfigDao.saveLong("last_update_artist_time", System.currentTimeMillis() - Duration.ofDays(8).toMillis());
        // Pausing the queue across the launch and one simulated second is what makes the reply
        // arrive late.
        AppController.getInstance().getRequestQueue().stop();
        Home later = (Home) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), Home.class));
        drawer(later, "Ca sĩ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppController.getInstance().getRequestQueue().start();
        String error = later.getString(R.string.volley_error_server_error);
        View tab = later.findViewById(R.id.container);
        waitFor(() -> texts(tab).contains(error));
        // No rows show, so the stale stored list is not used as a fallback when the refresh fails.
        assertEquals(0, ((AbsListView) later.findViewById(R.id.artist_list)).getCount());
        server.setFailing(false);
        // The only visible ImageButton in the tab is taken as the retry control.
        visible(tab, ImageButton.class).performClick();
        // "Lan Hương" back at index 0 shows that the server's name replaced the stored "Tên cũ"
        // for id 1.
        waitFor(() -> names((AbsListView) later.findViewById(R.id.artist_list)).indexOf("Lan Hương") == 0);
        assertFalse(texts(tab).contains(error));
    }

    @Test
    public void artistSearchSuggestsStoredArtistsAndOpensThePick() throws Exception {
        Home home = BrowseTest.home();
        drawer(home, "Ca sĩ");
        waitFor(() -> ((AbsListView) home.findViewById(R.id.artist_list)).getCount() == 30);
        AutoCompleteTextView field = ((CustomSearchView) home.findViewById(R.id.action_search_artist)).getQueryTextView();
        field.requestFocus();

        // Submitting a name leaves only the artists whose names hold it.
        AbsListView grid = (AbsListView) home.findViewById(R.id.artist_list);
        // Both pages are loaded first, so the submitted search filters all 38 rows rather than 30.
        grid.setSelection(29);
        waitFor(() -> grid.getCount() == 38);
        quiet();
        // Lower-case input still finds "Lan Hương", so the match ignores case.
        type(field, "hương");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        assertEquals(Arrays.asList("Lan Hương"), names(grid));

        type(field, "Ngọc");
        assertEquals(Arrays.asList("Bảo Ngọc"), suggestions(field));
        // Blank input keeps the previous suggestions instead of clearing them or matching
        // everything.
        type(field, "  ");
        assertEquals(Arrays.asList("Bảo Ngọc"), suggestions(field));
        type(field, "xyz");
        // No match yields one placeholder row with the no-result text instead of an empty list.
        assertEquals(Arrays.asList(home.getString(R.string.search_no_result)), suggestions(field));
        pickSuggestion(field, 0);
        // Picking that placeholder starts no activity within 200 ms.
        assertNull(AppRun.nextStarted(200));

        type(field, "Lan");
        pickSuggestion(field, 0);
        Intent artist = AppRun.nextStarted(1000);
        assertEquals(Artist.class.getName(), artist.getComponent().getClassName());
        assertEquals(1, artist.getIntExtra("artist", 0));
        assertEquals("Lan Hương", artist.getStringExtra("artist_name"));
    }

    @Test
    public void artistScreenPagesTheSongsRetriesAfterFailureAndPlaysOne() throws Exception {
        Home home = BrowseTest.home();
        drawer(home, "Ca sĩ");
        final AbsListView artists = (AbsListView) home.findViewById(R.id.artist_list);
        waitFor(() -> artists.getCount() == 30);
        // Row 7 is the eighth artist, "Nghệ sĩ 08", whose songs the extra data adds.
        artists.performItemClick(null, 7, 7);
        // The server fails only after the artist is picked, so the Artist screen's first song load
        // fails and shows the error.
        server.setFailing(true);
        Artist screen = (Artist) AppRun.launch(AppRun.nextStarted(1000));
        assertEquals("Nghệ sĩ 08", screen.getSupportActionBar().getTitle());
        String error = screen.getString(R.string.volley_error_server_error);
        View content = screen.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains(error));

        server.setFailing(false);
        visible(content, ImageButton.class).performClick();
        final AbsListView songs = (AbsListView) screen.findViewById(R.id.trackList);
        // The first page has 20 songs, highest id first, with "Bài số 55" at the top.
        waitFor(() -> songs.getCount() == 20);
        assertFalse(texts(content).contains(error));
        assertEquals("Bài số 55", ((Track) songs.getItemAtPosition(0)).name);
        songs.setSelection(19);
        // Selecting row 19 loads the remaining 5 songs, 25 in all.
        waitFor(() -> songs.getCount() == 25);

        // Row 24 is the last song, "Bài số 31", the lowest id.
        songs.performItemClick(null, 24, 24);
        assertPlayerWith("Bài số 31");
    }

    static List<String> names(AbsListView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Every row must be a Category, or this cast fails.
            names.add(((Category) grid.getItemAtPosition(i)).name);
        }
        return names;
    }
}
