package unnamed;

/** The setting bytes of ConfigStore. */
public class Settings extends ConfigStore {
}
