/*
 * Adds nothing to EndHanle; subclasses get only its message and cancel helpers.
 */
package cn.ralledor.phone.gxapp.dataoperate;

public abstract class BusinessNoteHandler extends EndHanle{
}
