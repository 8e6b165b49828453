// Content-server stand-in: the catalogue read from stubs/content/catalogue.json and the queries the server answers from it.
package contentserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Catalogue {

    static class Item {
        String id;
        String title;
        String sub;
        String date;
        int hot;
        boolean vip;
        List<String> tags = new ArrayList<>();
    }

    static class Tag {
        String id;
        String name;
        String desc;
        List<Tag> subs = new ArrayList<>();
    }

    static class Topic {
        String id;
        String title;
        List<String> tags = new ArrayList<>();
    }

    static class Release {
        int version_code;
        String version_name;
        String notification;
        int force;
    }

    Release release;
    List<Tag> videoCategories = new ArrayList<>();
    List<Tag> wallpaperCategories = new ArrayList<>();
    List<Topic> videoTopics = new ArrayList<>();
    List<Topic> wallpaperTopics = new ArrayList<>();
    List<Item> videos = new ArrayList<>();
    List<Item> wallpapers = new ArrayList<>();

    static Catalogue read(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new Gson().fromJson(reader, Catalogue.class);
        }
    }

    static final Comparator<Item> NEWEST = new Comparator<Item>() {
        @Override
        public int compare(Item a, Item b) {
            int c = b.date.compareTo(a.date);
            return c != 0 ? c : b.id.compareTo(a.id);
        }
    };

    static final Comparator<Item> HOTTEST = new Comparator<Item>() {
        @Override
        public int compare(Item a, Item b) {
            return a.hot != b.hot ? b.hot - a.hot : a.id.compareTo(b.id);
        }
    };

    static List<Item> sorted(List<Item> items, Comparator<Item> order) {
        List<Item> result = new ArrayList<>(items);
        Collections.sort(result, order);
        return result;
    }

    static List<Item> vip(List<Item> items) {
        List<Item> result = new ArrayList<>();
        for (Item item : items) {
            if (item.vip) result.add(item);
        }
        return sorted(result, NEWEST);
    }

    /** Items of one sub-tag; "new" orders by date, anything else by heat. */
    static List<Item> bySubTag(List<Item> items, String subId, String order) {
        List<Item> result = new ArrayList<>();
        for (Item item : items) {
            if (item.sub.equals(subId)) result.add(item);
        }
        return sorted(result, "new".equals(order) ? NEWEST : HOTTEST);
    }

    /** Items sharing a tag with the topic, hottest first; none for an unknown topic. */
    static List<Item> byTopic(List<Item> items, Topic topic) {
        List<Item> result = new ArrayList<>();
        if (topic == null) return result;
        for (Item item : items) {
            if (!Collections.disjoint(item.tags, topic.tags)) result.add(item);
        }
        return sorted(result, HOTTEST);
    }

    /** Items whose title holds the keyword or whose tag holds it (or is held by it), hottest first. */
    static List<Item> search(List<Item> items, String keyword) {
        List<Item> result = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim().toLowerCase();
        if (key.isEmpty()) return result;
        for (Item item : items) {
            boolean match = item.title.toLowerCase().contains(key);
            for (String tag : item.tags) {
                String lower = tag.toLowerCase();
                match |= lower.contains(key) || key.contains(lower);
            }
            if (match) result.add(item);
        }
        return sorted(result, HOTTEST);
    }

    /** Tags ranked by the summed heat of the videos and wallpapers that carry them. */
    List<String> hotTags(int count) {
        final Map<String, Integer> heat = new HashMap<>();
        List<Item> all = new ArrayList<>(videos);
        all.addAll(wallpapers);
        for (Item item : all) {
            for (String tag : item.tags) {
                Integer sum = heat.get(tag);
                heat.put(tag, (sum == null ? 0 : sum) + item.hot);
            }
        }
        List<String> tags = new ArrayList<>(heat.keySet());
        Collections.sort(tags, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = heat.get(b) - heat.get(a);
                return c != 0 ? c : a.compareTo(b);
            }
        });
        return tags.subList(0, Math.min(count, tags.size()));
    }

    static Tag findTag(List<Tag> tags, String id) {
        for (Tag tag : tags) {
            if (tag.id.equals(id)) return tag;
        }
        return null;
    }

    static Topic findTopic(List<Topic> topics, String id) {
        for (Topic topic : topics) {
            if (topic.id.equals(id)) return topic;
        }
        return null;
    }

    Item findItem(String id) {
        for (Item item : videos) {
            if (item.id.equals(id)) return item;
        }
        for (Item item : wallpapers) {
            if (item.id.equals(id)) return item;
        }
        return null;
    }

    /** Whether an image may be drawn for this id: an item, a topic, a category or a sub-tag. */
    boolean hasImage(String id) {
        if (findItem(id) != null || findTopic(videoTopics, id) != null || findTopic(wallpaperTopics, id) != null) {
            return true;
        }
        List<Tag> all = new ArrayList<>(videoCategories);
        all.addAll(wallpaperCategories);
        for (Tag category : all) {
            if (category.id.equals(id) || findTag(category.subs, id) != null) return true;
        }
        return false;
    }
}
