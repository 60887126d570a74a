// Stand-in for the Ionicons iconics font: the ion icons the app names, drawn with glyphs of a DejaVu Sans Mono copy (assets/fonts/ionicons-stub.ttf).
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Ionicons implements ITypeface {
    private static final String TTF_FILE = "fonts/ionicons-stub.ttf";
    private static Typeface typeface;

    /**
     * Only these four ion icons exist here, each mapped to a plain character, while the library's
     * Ionicons font has hundreds of icons at its own code points; any other ion name is not an
     * Icon constant here.
     */
    public enum Icon implements IIcon {
        ion_android_add('+'),
        ion_android_done_all('\u2714'),
        ion_ios_bolt('\u26a1'),
        ion_ios_bolt_outline('\u2607');

        private final char character;
        private static ITypeface font;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public ITypeface getTypeface() {
            if (font == null) font = new Ionicons();
            return font;
        }
    }

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> characters = new HashMap<>();
        for (Icon icon : Icon.values()) characters.put(icon.name(), icon.character);
        return characters;
    }

    @Override
    public String getMappingPrefix() {
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new ArrayList<>();
        for (Icon icon : Icon.values()) icons.add(icon.name());
        return icons;
    }

    @Override
    public String getAuthor() {
        // The author, url, license and license url are all empty in this stub, unlike the library,
        // which fills them in.
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "Stand-in glyphs for the ion icons the app uses";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }
}
