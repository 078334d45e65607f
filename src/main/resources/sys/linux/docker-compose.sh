#!/bin/bash
# Runs docker-compose on a docker-machine host: docker-compose.sh <up|down> <machine> <compose file>...
command=$1
machine=$2
shift 2
eval "$(docker-machine env "$machine")"
files=()
for file in "$@"; do
	files+=(-f "$file")
done
if [ "$command" = up ]; then
	docker-compose "${files[@]}" up -d
else
	docker-compose "${files[@]}" down
fi
