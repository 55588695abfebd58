package unnamed;

/**
 * Which monsters auto attack leaves alone: normal ones (rank 0), elite ones (rank above 0).
 */
public class TargetFilter {
    public boolean skipNormal;
    public boolean skipElite;
}
