package com.talrivex.magnifier.model.newmodel.position;

/**
 * Data of the edit-order reply; callers read only the envelope.
 */
public class EditOrderResponse {
}
