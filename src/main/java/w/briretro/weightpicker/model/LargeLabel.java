package w.briretro.weightpicker.model;

/**
 * A ruler item shown as a long mark with its text.
 */
public class LargeLabel {

    private final String text;

    public LargeLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
