package voi.vowrite;

/**
 * An element of a VOTable file that has a name and a description: the VOTABLE, RESOURCE and
 * TABLE elements.
 */
public abstract class VOTableElement {
	private String _name = null;
	private String _description = null;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}
}
