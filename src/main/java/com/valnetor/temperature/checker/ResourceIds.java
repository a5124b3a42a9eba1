package com.valnetor.temperature.checker;

/** Resource ids kept together in one array. */
public final class ResourceIds {
  /**
   * Order matters: anything indexing this array gets a different id if the entries are reordered.
   */
  public static final int[] resourceIds = {2130903123, 2130903124, 2130903387, 2130903582, 2130903583, 2130903584, 2130903585,
          2130903642, 2130903643, 2130903644, 2130903645, 2130903857, 2130904148, 2130904149, 2130904312};
}
