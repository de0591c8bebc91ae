/*
 * Extra keys, command add/edit start codes, paging values and type codes; USER and GROUP are both
 * 1, SINGLE and DEVICE both 2.
 */
package com.mivato.conversation.constant;

public interface IConstant {
    String COMMAND_NAME = "commandName";
    int SINGLE_COMMAND_ADD_START = 1;
    int SINGLE_COMMAND_EDIT_START = 2;
    int GROUP_COMMAND_ADD_START = 3;
    int GROUP_COMMAND_EDIT_START = 4;
    int PAGE_SIZE = 15;
    int PAGE_START = 1;
    int USER = 1;
    int GROUP = 1;
    int SINGLE = 2;
    int DEVICE = 2;
    String ID = "id";
    String TYPE = "type";
    String DATA = "data";
    String POSITION = "position";
}
