package voi.vowrite;

/**
 * The VOTABLE element of a VOTable file: its name and description.
 */
public class VOTable extends VOTableElement {
}
