/*
 * Holds four string keys for time spans, plus a marker annotation that is kept only in source.
 */
package bot.box.horology.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DURATION {
    public static final String TODAY = "today";
    public static final String TOMORROW = "tomorrow";
    public static final String WEEK = "week";
    public static final String YEAR = "year";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ANNOTE_DURATION {
    }
}
