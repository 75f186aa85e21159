package voi.vowrite;

/**
 * The RESOURCE element of a VOTable file: its name and description.
 */
public class VOTableResource extends VOTableElement {
}
