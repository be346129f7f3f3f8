package DordeVik;

/**
 * Another name for SequenceType2.
 */
public abstract class AbstractSetOf extends SequenceType2
{
}
