package app.calroren.armyphotoframes;

/**
 * Builds the query that asks the font provider for one family, in its "name=..." form.
 */
public class FontQueryBuilder {
    private final String familyName;

    public FontQueryBuilder(String familyName) {
        this.familyName = familyName;
    }

    public String build() {
        return "name=" + familyName;
    }
}
