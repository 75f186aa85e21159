package voi.vowrite;

/**
 * The TABLE element of a VOTable file: its name and description.
 */
public class VOTableTable extends VOTableElement {
}
