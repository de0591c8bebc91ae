package com.mivato.conversation.bean;

/**
 * Kind of a group command: a device's base command or a scene. The code is what
 * GrpSceneBean.signType carries.
 */
public enum SceneCmdType {
    BASE_CMD(1), SCENE_CMD(2);

    private final int code;

    SceneCmdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
