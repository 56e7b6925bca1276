/*
 * Groups eight Compose colours, each stored as its packed long value, that style a hero area.
 * These are three gradient stops, two foreground tones, a glass fill and border, and a watermark
 * tint. Instances are immutable. equals compares every field through Color.equals_impl0, and
 * hashCode mixes the same raw longs, so palettes with equal colours also hash equally. toString
 * prints each colour through Color.toString_impl rather than as a bare number.
 */
package top.eldevio.mikubox.ui.theme;

import androidx.compose.ui.graphics.Color;

public final class MikuHeroPalette {
    public final long glassBorder;
    public final long glassContainer;
    public final long gradientEnd;
    public final long gradientMid;
    public final long gradientStart;
    public final long onHero;
    public final long onHeroMuted;
    public final long watermarkTint;

    /**
     * Arguments run in the same order equals, hashCode and toString use, which differs from the
     * field declaration order above, so pass colours by this signature.
     */
    public MikuHeroPalette(long gradientStart, long gradientMid, long gradientEnd, long onHero, long onHeroMuted, long glassContainer, long glassBorder, long watermarkTint) {
        this.gradientStart = gradientStart;
        this.gradientMid = gradientMid;
        this.gradientEnd = gradientEnd;
        this.onHero = onHero;
        this.onHeroMuted = onHeroMuted;
        this.glassContainer = glassContainer;
        this.glassBorder = glassBorder;
        this.watermarkTint = watermarkTint;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MikuHeroPalette) {
            MikuHeroPalette mikuHeroPalette = (MikuHeroPalette) obj;
            return Color.equals_impl0(this.gradientStart, mikuHeroPalette.gradientStart) && Color.equals_impl0(this.gradientMid, mikuHeroPalette.gradientMid) && Color.equals_impl0(this.gradientEnd, mikuHeroPalette.gradientEnd) && Color.equals_impl0(this.onHero, mikuHeroPalette.onHero) && Color.equals_impl0(this.onHeroMuted, mikuHeroPalette.onHeroMuted) && Color.equals_impl0(this.glassContainer, mikuHeroPalette.glassContainer) && Color.equals_impl0(this.glassBorder, mikuHeroPalette.glassBorder) && Color.equals_impl0(this.watermarkTint, mikuHeroPalette.watermarkTint);
        }
        return false;
    }

    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits of each packed colour together; the running
        // total is multiplied by 31 before each next field and may wrap past int range, which Java
        // arithmetic allows.
        return (((((((((((((Long.hashCode(this.gradientStart) * 31) + Long.hashCode(this.gradientMid)) * 31) + Long.hashCode(this.gradientEnd)) * 31) + Long.hashCode(this.onHero)) * 31) + Long.hashCode(this.onHeroMuted)) * 31) + Long.hashCode(this.glassContainer)) * 31) + Long.hashCode(this.glassBorder)) * 31) + Long.hashCode(this.watermarkTint);
    }

    public String toString() {
        return "MikuHeroPalette(gradientStart=" + Color.toString_impl(this.gradientStart) + ", gradientMid=" + Color.toString_impl(this.gradientMid) + ", gradientEnd=" + Color.toString_impl(this.gradientEnd) + ", onHero=" + Color.toString_impl(this.onHero) + ", onHeroMuted=" + Color.toString_impl(this.onHeroMuted) + ", glassContainer=" + Color.toString_impl(this.glassContainer) + ", glassBorder=" + Color.toString_impl(this.glassBorder) + ", watermarkTint=" + Color.toString_impl(this.watermarkTint) + ")";
    }
}
