package com.evvalio.ufs.kernel;

public abstract class FieldList extends EntityObject {

/**
* @see Object#clone()
*/
public Object clone() throws CloneNotSupportedException {
	// The cast only checks that the inherited copy is a FieldList.
	return (FieldList) super.clone();
}

public FieldList(String listId) {
	super(listId);
}
/**
* Accessor for lookup table key
*/
public String getListId() {
	// The list id is the inherited entity id, so setListId changes the entity id as well.
	return id;
}
/**
* mutator for id
*/
public void setListId(String newListId) {
	id = newListId;
}
}
