package DordeVik;

/**
 * Another name for SizeRange.
 */
public class KeySizeRange extends SizeRange
{
    public KeySizeRange(int min, int max, int step) {
        super(min, max, step);
    }
}
