/*
 * Part of the replacement backend server (a stand-in for the app's real backend, see BackendServer).
 * The in-memory store: loaded from the plain data file stubs/backend-data.txt (its header describes
 * the line format), then changed only in memory by the requests.
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {

    static final class User {
        String id, username, email, password, name, facebookToken;
        String refreshToken = "";
        List<String> permissions;
        int money;
        boolean facebook;
        /** Downloads left per bought track id. */
        Map<Integer, Integer> downloads = new HashMap<>();
    }

    static final class Group {
        String id, name;
    }

    static final class Artist {
        int id;
        String name;
    }

    static final class Track {
        int id, price, rating, totalRating, likes;
        String name, tone, ogId, description;
        List<String> categories, modes;
        List<Integer> artists;
    }

    static final class Comment {
        String id, objectId, fromId, fromName, createdTime, message;
        int likeCount;
    }

    static final class Token {
        String token;
        User user;
        long expires;
    }

    /** A play or download session: the key the media URL must carry. */
    static final class Session {
        String id;
        int trackId;
        long expires;
    }

    static final class Recording {
        int id, trackId, views;
        User owner;
        String name, extension, time, md5;
        byte[] data;
    }

    int versionCode;
    String versionName = "", apiVersion = "";
    final List<Group> categories = new ArrayList<>();
    final List<Group> modes = new ArrayList<>();
    final List<Artist> artists = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final List<Track> tracks = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Recording> recordings = new ArrayList<>();
    /** Registered GCM ids and the user id each was registered by ("" for a guest). */
    final Map<String, String> gcmIds = new LinkedHashMap<>();
    /** Cards a test marked paid, by "serial|pin", and the coins each is worth. */
    final Map<String, Integer> paidCards = new HashMap<>();

    static Store load(Path file) throws IOException {
        Store store = new Store();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = Arrays.copyOf(line.split("\\|", -1), 14);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i] == null ? "" : f[i].trim();
            }
            switch (f[0]) {
                case "version":
                    store.versionCode = Integer.parseInt(f[1]);
                    store.versionName = f[2];
                    store.apiVersion = f[3];
                    break;
                case "category":
                case "mode":
                    Group group = new Group();
                    group.id = f[1];
                    group.name = f[2];
                    (f[0].equals("mode") ? store.modes : store.categories).add(group);
                    break;
                case "artist":
                    Artist artist = new Artist();
                    artist.id = Integer.parseInt(f[1]);
                    artist.name = f[2];
                    store.artists.add(artist);
                    break;
                case "user":
                    User user = new User();
                    user.id = f[1];
                    user.username = f[2];
                    user.email = f[3];
                    user.password = f[4];
                    user.name = f[5];
                    user.permissions = list(f[6]);
                    user.facebookToken = f[7];
                    user.facebook = !f[7].isEmpty();
                    store.users.add(user);
                    break;
                case "track":
                    Track track = new Track();
                    track.id = Integer.parseInt(f[1]);
                    track.name = f[2];
                    track.categories = list(f[3]);
                    track.modes = list(f[4]);
                    track.artists = new ArrayList<>();
                    for (String id : list(f[5])) {
                        track.artists.add(Integer.parseInt(id));
                    }
                    track.tone = f[6];
                    track.price = Integer.parseInt(f[7]);
                    track.rating = Integer.parseInt(f[8]);
                    track.totalRating = Integer.parseInt(f[9]);
                    track.likes = Integer.parseInt(f[10]);
                    track.ogId = f[11];
                    track.description = f[12];
                    store.tracks.add(track);
                    break;
                case "comment":
                    Comment comment = new Comment();
                    comment.id = f[1];
                    comment.objectId = f[2];
                    comment.fromId = f[3];
                    comment.fromName = f[4];
                    comment.createdTime = f[5];
                    comment.likeCount = Integer.parseInt(f[6]);
                    comment.message = f[7];
                    store.comments.add(comment);
                    break;
                default:
                    throw new IOException("Unknown line in " + file + ": " + line);
            }
        }
        // Newest first: the highest id leads every list.
        store.tracks.sort((a, b) -> b.id - a.id);
        return store;
    }

    private static List<String> list(String csv) {
        List<String> items = new ArrayList<>();
        for (String item : csv.split(",")) {
            if (!item.trim().isEmpty()) items.add(item.trim());
        }
        return items;
    }

    /**
     * The text without Vietnamese marks, case kept: "Chiều Trên Phố Cũ" gives "Chieu Tren Pho Cu".
     */
    static String noMarks(String s) {
        String plain = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replace('đ', 'd').replace('Đ', 'D');
    }

    /** Lower case, no marks: what searches compare. */
    static String noSign(String s) {
        return noMarks(s).toLowerCase();
    }

    /** The first item the test accepts, or null. */
    static <T> T find(List<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) return item;
        }
        return null;
    }

    Track track(int id) {
        return find(tracks, t -> t.id == id);
    }

    Artist artist(int id) {
        return find(artists, a -> a.id == id);
    }

    List<String> artistNames(Track t) {
        List<String> names = new ArrayList<>();
        for (int id : t.artists) {
            Artist a = artist(id);
            if (a != null) names.add(a.name);
        }
        return names;
    }

    /** The Open Graph object id whose comments belong to the track. */
    static String objectId(Track t) {
        return t.ogId.isEmpty() ? "og-" + t.id : t.ogId;
    }
}
