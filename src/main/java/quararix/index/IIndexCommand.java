package quararix.index;

/**
 * A command queued through IIndexService.addCommand or addDelayCommand.
 */
public interface IIndexCommand {
}
