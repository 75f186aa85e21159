package voi.vowrite;

/**
 * The VOTABLE element of a VOTable file: its name and description.
 */
public class VOTable {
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
