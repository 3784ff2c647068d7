/*
 * Each level indents two spaces. A view without an id shows its class name, an id with no resource
 * entry shows as #number, and newlines in text become spaces.
 */
package stubhost;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Host part: what a screen shows, one line per visible view that has an id or a text, list rows
 * included. A view collapsed to no height (a list's pull header at rest) shows nothing.
 */
public final class Screen {

    private Screen() {
    }

    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE
                || view.getHeight() == 0 && view.getLayoutParams() != null
                        && view.getLayoutParams().height == 0) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (id.length() > 0 || text.length() > 0) {
            out.append(indent).append(id.length() > 0 ? id : view.getClass().getSimpleName())
                    .append(text.length() > 0 ? ": " + text.replace('\n', ' ') : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
