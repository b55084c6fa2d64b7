// Stands in for the install agent's FileReplicator: copies files and folders into a folder of replicas under the
// temp directory.
package com.ibm.cic.common.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class FileReplicator {

	public File getReplica(File file) throws IOException {
		Path source = file.toPath();
		Path replica = Files.createTempDirectory("replica").resolve(file.getName()); //$NON-NLS-1$
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator)
				Files.copy(path, replica.resolve(source.relativize(path).toString()));
		}
		return replica.toFile();
	}
}
