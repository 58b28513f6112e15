package com.talvivo.sdk.internal.models;

import java.util.Map;

/**
 * Labels of a list field.
 */
public interface IInfoParams {
    /** Label of the list id, "" when unknown. */
    String getListTr(long id);

    /** Labels of the ids written as "[2, 5]", joined with ", ". */
    String getListMultipleTr(String ids);

    /** The list's ids and their labels, in the order of the list. */
    Map<String, String> getList();
}
