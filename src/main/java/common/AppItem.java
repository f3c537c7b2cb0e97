package common;

/**
 * One app of the "more apps" list: its title, the address of its image and the link it opens.
 */
public class AppItem {
    private final String title;
    private final String imageUrl;
    private final String url;

    public AppItem(String title, String imageUrl, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
